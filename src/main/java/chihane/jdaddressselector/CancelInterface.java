/*
 * Declares a single no-argument cancel callback for implementing classes to supply.
 */
package chihane.jdaddressselector;

public interface CancelInterface {

    void cancel();

}
