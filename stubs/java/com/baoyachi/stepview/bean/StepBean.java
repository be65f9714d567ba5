/* Stand-in for the StepView library (com.baoyachi.stepview): only the members this app calls. */
package com.baoyachi.stepview.bean;

/** A step's name and state: 1 done, 0 current, -1 not reached. */
public class StepBean {

    private final String name;
    private final int state;

    public StepBean(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
