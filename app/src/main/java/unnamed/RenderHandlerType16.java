package unnamed;

/**
 * The ListView channel row of adapter type 16, drawn by ChannelRenderHandler.createHandler(16).
 */
public class RenderHandlerType16 extends ChannelRowRenderHandler {
    public RenderHandlerType16() {
        super(16);
    }
}
