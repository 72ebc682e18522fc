package unnamed;

/**
 * The ListView channel row of adapter type 15, drawn by ChannelRenderHandler.createHandler(15).
 */
public class RenderHandlerType15 extends ChannelRowRenderHandler {
    public RenderHandlerType15() {
        super(15);
    }
}
