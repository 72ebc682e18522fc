package unnamed;

/**
 * The ListView channel row of adapter type 30, drawn by ChannelRenderHandler.createHandler(30).
 */
public class RenderHandlerType30 extends ChannelRowRenderHandler {
    public RenderHandlerType30() {
        super(30);
    }
}
