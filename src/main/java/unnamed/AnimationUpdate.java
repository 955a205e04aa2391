package unnamed;

import solsavo.viewer.ViewerUpdateData;

/**
 * AnimationUpdate holds the settings of an animation update
 *         passed to viewers.
 **/
public class AnimationUpdate implements ViewerUpdateData {


    /* FIELDS */

    /**
     * int updateType
     * Field identifies the type of update: 0 for an update created
     * with a reset flag, 1 for one created with an animation key.
     **/
    private int updateType;

    /**
     * boolean reset
     * Field holds the reset flag given at construction.
     **/
    private boolean reset;

    /**
     * int delay
     * Field specifies the delay that should elapse
     * between animation steps.
     **/
    private int delay;

    /**
     * int initialDelay
     * Field specifies the delay that should elapse
     * before beginning the first animation step.
     **/
    private int initialDelay;

    /**
     * int finalDelay
     * Field specifies the delay that should elapse
     * after the last animation step.
     **/
    private int finalDelay;

    /**
     * int animationSteps
     * Field specifies the number of animation steps that should be taken.
     **/
    private int animationSteps;

    /**
     * Object animationKey
     * Field specifies a token that relates the data in this update object
     * to its receiver.
     **/
    private Object animationKey;


    /**
     * boolean killed
     * Field identifies whether animations have been killed since
     * this update was issued.
     **/
    private boolean killed;


    /* CONSTRUCTORS */

    /**
     * Construct an AnimationUpdate object of type 0.
     *
     * @param reset the reset flag of this update.
     **/
    public AnimationUpdate(boolean reset) {
        updateType = 0;
        this.reset = reset;
    }

    /**
     * Construct an AnimationUpdate object of type 1.
     *
     * @param animationKey the caller's token that relates this update
     *                     object to its receiver.
     **/
    public AnimationUpdate(Object animationKey) {
        updateType = 1;
        this.animationKey = animationKey;
    }


    /* METHODS */

    /**
     * Get the type of this update object.
     *
     * @return 0 for an update created with a reset flag,
     * 1 for one created with an animation key.
     **/
    public int getUpdateType() {
        return updateType;
    }

    /**
     * Set the delay that should elapse between
     * animation steps.
     *
     * @param delay the delay between animation steps.
     **/
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Get the delay that should elapse between
     * animation steps.
     *
     * @return the delay between animation steps.
     **/
    public int getDelay() {
        return delay;
    }

    /**
     * Set the delay that should elapse before
     * the start of the animation.
     *
     * @param initialDelay the delay before starting the animation.
     **/
    public void setInitialDelay(int initialDelay) {
        this.initialDelay = initialDelay;
    }

    /**
     * Get the delay that should elapse before
     * the start of the animation.
     *
     * @return the delay before the start of the animation.
     **/
    public int getInitialDelay() {
        return initialDelay;
    }

    /**
     * Set the delay that should elapse after
     * the last animation step.
     *
     * @param finalDelay the delay after the last animation step.
     **/
    public void setFinalDelay(int finalDelay) {
        this.finalDelay = finalDelay;
    }

    /**
     * Get the delay that should elapse after
     * the last animation step.
     *
     * @return the delay after the last animation step.
     **/
    public int getFinalDelay() {
        return finalDelay;
    }

    /**
     * Set the number of animation steps that should be taken.
     *
     * @param animationSteps an int representing the number of animation steps
     *                       that should be taken.
     **/
    public void setAnimationSteps(int animationSteps) {
        this.animationSteps = animationSteps;
    }

    /**
     * Get the number of animation steps that should be taken.
     *
     * @return an int representing the number of animation steps
     * that should be taken.
     **/
    public int getAnimationSteps() {
        return animationSteps;
    }

    /**
     * Set the animation key object for this update.
     *
     * @param animationKey the token relating this update to its receiver.
     **/
    public void setAnimationKey(Object animationKey) {
        this.animationKey = animationKey;
    }

    /**
     * Get the animation key object for this update.
     *
     * @return the token relating this update to its receiver.
     **/
    public Object getAnimationKey() {
        return animationKey;
    }

    /**
     * Get the reset flag of this update.
     *
     * @return the reset flag given at construction.
     **/
    public boolean isReset() {
        return reset;
    }

    /**
     * Mark that the animations associated with this data object
     * have been killed.
     **/
    public void killAnimations() {
        killed = true;
    }

    /**
     * Identify whether the animations associated with this data object
     * have been killed.
     *
     * @return a boolean flag indicating whether the animations associated with
     * this data object have been killed.
     **/
    public boolean isKilled() {
        return killed;
    }
}
