package unnamed;

/**
 * The ListView channel row of adapter type 9, drawn by ChannelRenderHandler.createHandler(9).
 */
public class RenderHandlerType9 extends ChannelRowRenderHandler {
    public RenderHandlerType9() {
        super(9);
    }
}
