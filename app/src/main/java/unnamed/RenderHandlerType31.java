package unnamed;

/**
 * The ListView channel row of adapter type 31, drawn by ChannelRenderHandler.createHandler(31).
 */
public class RenderHandlerType31 extends ChannelRowRenderHandler {
    public RenderHandlerType31() {
        super(31);
    }
}
