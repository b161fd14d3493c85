// Stand-in for the page-indicator library's animation Value (not served): the state one animation
// frame hands to a drawer.
package animation;

public interface AnimationValue {
}
