/*
 * Variant of a_2 whose store makes wd.b_2.b_3 models and holds a wd.b_2 extension pointing back to
 * this listener. This turns on a_2's speed-tracking branches.
 */
package vd;

import wd.c_2;

public abstract class b_2 extends a_2 implements wd.b_2.a_2 {
    public b_2() {
        super(new wd.a_2<>(new b_3()));
        wd.b_2 dbB = new wd.b_2();
        this.a.b = dbB;
        dbB.a = this;
    }
    public static class b_3 implements c_2.b_2 {

        @Override
        public c_2.a_2 a(int blockCount) {
            return new wd.b_2.b_3(blockCount);
        }
    }
}
