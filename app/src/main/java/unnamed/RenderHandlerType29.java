package unnamed;

/**
 * The ListView channel row of adapter type 29, drawn by ChannelRenderHandler.createHandler(29).
 */
public class RenderHandlerType29 extends ChannelRowRenderHandler {
    public RenderHandlerType29() {
        super(29);
    }
}
