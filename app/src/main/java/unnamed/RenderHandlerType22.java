package unnamed;

/**
 * The ListView channel row of adapter type 22, drawn by ChannelRenderHandler.createHandler(22).
 */
public class RenderHandlerType22 extends ChannelRowRenderHandler {
    public RenderHandlerType22() {
        super(22);
    }
}
