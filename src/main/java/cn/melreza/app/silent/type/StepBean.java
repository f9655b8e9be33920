/*
 * Holds a step's title and its state, which is one of STEP_UNDO, STEP_CURRENT or STEP_COMPLETED,
 * as plain mutable fields with getters and setters.
 */
package cn.melreza.app.silent.type;

public class StepBean {
    //步骤的标题
    public String stepTitle;
    //步骤的状态
    public StepState state;
    public StepBean(String stepTitle, StepState state) {
        this.stepTitle = stepTitle;
        this.state = state;
    }

    public String getStepTitle() {
        return stepTitle;
    }

    public StepState getState() {
        return state;
    }

    public void setStepTitle(String stepTitle) {
        this.stepTitle = stepTitle;
    }

    public void setState(StepState state) {
        this.state = state;
    }

    public static enum StepState {
        STEP_UNDO,
        STEP_CURRENT,
        STEP_COMPLETED;

        /**
         * Builds a new array in declaration order on each call, so a caller can change the array
         * it gets without affecting later calls.
         */
        public static StepState[] getAllStates() {
            return new StepState[] {
                    STEP_UNDO, STEP_CURRENT, STEP_COMPLETED
            };
        }

    }
}
