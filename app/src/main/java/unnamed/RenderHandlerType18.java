package unnamed;

/**
 * The ListView channel row of adapter type 18, drawn by ChannelRenderHandler.createHandler(18).
 */
public class RenderHandlerType18 extends ChannelRowRenderHandler {
    public RenderHandlerType18() {
        super(18);
    }
}
