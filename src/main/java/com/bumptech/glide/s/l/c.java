package com.bumptech.glide.s.l;

/**
 * Verifies that an object does not get released twice to help prevent bugs during release.
 */
public abstract class c {
    public static c newInstance() {
        return new b();
    }

    private c() {
        // Private so only nested classes can extend.
    }

    abstract void setRecycled(boolean isRecycled);

    public abstract void throwIfRecycled();

    private static class b extends c {
        /**
         * Volatile so a release flagged on one thread is seen by a later check on another.
         */
        private volatile boolean a;

        b() {
            super();
        }

        @Override
        public void setRecycled(boolean isRecycled) {
            a = isRecycled;
        }

        @Override
        public void throwIfRecycled() {
            // Throws only after setRecycled(true); setRecycled(false) clears the flag again.
            if (a) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
