package chihane.jdaddressselector.model;

/** A street picked in BottomDialog. */
public class Street {
    public String name;
}
