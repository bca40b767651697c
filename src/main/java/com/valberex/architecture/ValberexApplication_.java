package com.valberex.architecture;

/**
 * Keeps the running application so beans can reach it through getInstance().
 */
public final class ValberexApplication_
    extends ValberexApplication
{

    private static ValberexApplication INSTANCE_;

    /**
     * Null until the application's onCreate has run.
     */
    public static ValberexApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
    }
}
