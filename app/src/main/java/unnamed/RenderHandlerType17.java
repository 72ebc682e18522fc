package unnamed;

/**
 * The ListView channel row of adapter type 17, drawn by ChannelRenderHandler.createHandler(17).
 */
public class RenderHandlerType17 extends ChannelRowRenderHandler {
    public RenderHandlerType17() {
        super(17);
    }
}
