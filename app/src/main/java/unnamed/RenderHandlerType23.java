package unnamed;

/**
 * The ListView channel row of adapter type 23, drawn by ChannelRenderHandler.createHandler(23).
 */
public class RenderHandlerType23 extends ChannelRowRenderHandler {
    public RenderHandlerType23() {
        super(23);
    }
}
