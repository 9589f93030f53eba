/*
 * Plain holder of a resource id plus a float speed and delay, filled in one step by create.
 */
package de.pelmenix.app.model;

public class PetalModel {
    public float speed;
    public float delay;
    public int resource;

    public static PetalModel create(int resource, float speed, float delay) {
        PetalModel m = new PetalModel();
        m.resource = resource;
        m.speed = speed;
        m.delay = delay;
        return m;
    }
}
