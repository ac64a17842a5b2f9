/*
 * Returns true as soon as any of the given animators reports running, and false when none do or
 * none are passed.
 */
package animation;

import spinkitdrawable.Animator2;

public class AnimatorHelper
{
    public static boolean anyRunning(Animator2... animators)
    {
        for (Animator2 animator : animators)
        {
            if (animator.isRunning()) return true;
        }
        return false;
    }
}
