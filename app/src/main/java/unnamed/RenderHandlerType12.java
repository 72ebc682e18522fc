package unnamed;

/**
 * The ListView channel row of adapter type 12, drawn by ChannelRenderHandler.createHandler(12).
 */
public class RenderHandlerType12 extends ChannelRowRenderHandler {
    public RenderHandlerType12() {
        super(12);
    }
}
