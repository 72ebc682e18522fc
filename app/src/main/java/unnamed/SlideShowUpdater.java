package unnamed;

/**
 * A page with a focus slide show at the top: told to redraw it (animatable: bind it anew with
 * its animation) or just to step to the next slide.
 */
public interface SlideShowUpdater {
    void updateSlideShow(boolean animatable);
}
