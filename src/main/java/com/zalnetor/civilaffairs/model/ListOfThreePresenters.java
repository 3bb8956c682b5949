/*
 * Groups exactly three Presenters in fixed named slots, read and written only through plain
 * accessors.
 */
package com.zalnetor.civilaffairs.model;

public class ListOfThreePresenters {
    /**
     * Each slot starts as a new Presenters, so a getter returns non-null unless a setter has
     * stored null.
     */
    Presenters presenters1 = new Presenters();
    Presenters presenters2 = new Presenters();
    Presenters presenters3 = new Presenters();

    public Presenters getPresenters1() {
        return presenters1;
    }

    public void setPresenters1(Presenters presenters1) {
        this.presenters1 = presenters1;
    }

    public Presenters getPresenters2() {
        return presenters2;
    }

    public void setPresenters2(Presenters presenters2) {
        this.presenters2 = presenters2;
    }

    public Presenters getPresenters3() {
        return presenters3;
    }

    public void setPresenters3(Presenters presenters3) {
        this.presenters3 = presenters3;
    }
}
