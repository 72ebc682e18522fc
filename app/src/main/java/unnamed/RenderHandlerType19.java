package unnamed;

/**
 * The ListView channel row of adapter type 19, drawn by ChannelRenderHandler.createHandler(19).
 */
public class RenderHandlerType19 extends ChannelRowRenderHandler {
    public RenderHandlerType19() {
        super(19);
    }
}
