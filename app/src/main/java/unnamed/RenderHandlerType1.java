package unnamed;

/**
 * The ListView channel row of adapter type 1, drawn by ChannelRenderHandler.createHandler(1).
 */
public class RenderHandlerType1 extends ChannelRowRenderHandler {
    public RenderHandlerType1() {
        super(1);
    }
}
