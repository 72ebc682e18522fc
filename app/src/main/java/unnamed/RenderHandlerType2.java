package unnamed;

/**
 * The ListView channel row of adapter type 2, drawn by ChannelRenderHandler.createHandler(2).
 */
public class RenderHandlerType2 extends ChannelRowRenderHandler {
    public RenderHandlerType2() {
        super(2);
    }
}
