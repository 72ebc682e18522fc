package unnamed;

/**
 * The ListView channel row of adapter type 20, drawn by ChannelRenderHandler.createHandler(20).
 */
public class RenderHandlerType20 extends ChannelRowRenderHandler {
    public RenderHandlerType20() {
        super(20);
    }
}
