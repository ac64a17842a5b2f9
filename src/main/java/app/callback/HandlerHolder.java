/*
 * Abstract specialization of base.Holder fixed to ActivityHandler values.
 */
package app.callback;

public abstract class HandlerHolder extends base.Holder<ActivityHandler> {}
