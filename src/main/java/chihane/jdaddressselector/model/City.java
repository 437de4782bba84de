package chihane.jdaddressselector.model;

/** A city picked in BottomDialog. */
public class City {
    public String name;
}
