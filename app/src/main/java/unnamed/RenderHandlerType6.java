package unnamed;

/**
 * The ListView channel row of adapter type 6, drawn by ChannelRenderHandler.createHandler(6).
 */
public class RenderHandlerType6 extends ChannelRowRenderHandler {
    public RenderHandlerType6() {
        super(6);
    }
}
