package unnamed;

/**
 * The ListView channel row of adapter type 7, drawn by ChannelRenderHandler.createHandler(7).
 */
public class RenderHandlerType7 extends ChannelRowRenderHandler {
    public RenderHandlerType7() {
        super(7);
    }
}
