package chihane.jdaddressselector.model;

/** A province picked in BottomDialog. */
public class Province {
    public String name;
}
