package unnamed;

/**
 * The ListView channel row of adapter type 24, drawn by ChannelRenderHandler.createHandler(24).
 */
public class RenderHandlerType24 extends ChannelRowRenderHandler {
    public RenderHandlerType24() {
        super(24);
    }
}
