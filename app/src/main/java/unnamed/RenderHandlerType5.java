package unnamed;

/**
 * The ListView channel row of adapter type 5, drawn by ChannelRenderHandler.createHandler(5).
 */
public class RenderHandlerType5 extends ChannelRowRenderHandler {
    public RenderHandlerType5() {
        super(5);
    }
}
