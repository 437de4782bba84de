package chihane.jdaddressselector.model;

/** A county picked in BottomDialog. */
public class County {
    public String name;
}
