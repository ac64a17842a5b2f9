// Stand-in for the SpinKit SpriteFactory of the renamed Android-SpinKit copy (not served).
package spinkitstyle;

import com.qidian.library.Style;

import spinkitdrawable.Animator2;

public final class SpinnerStyleFactory {
    public static Animator2 create(Style style) {
        return new Animator2();
    }
}
