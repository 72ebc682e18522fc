package unnamed;

/**
 * The ListView channel row of adapter type 10, drawn by ChannelRenderHandler.createHandler(10).
 */
public class RenderHandlerType10 extends ChannelRowRenderHandler {
    public RenderHandlerType10() {
        super(10);
    }
}
