package unnamed;

/**
 * The ListView channel row of adapter type 0, drawn by ChannelRenderHandler.createHandler(0).
 */
public class RenderHandlerType0 extends ChannelRowRenderHandler {
    public RenderHandlerType0() {
        super(0);
    }
}
