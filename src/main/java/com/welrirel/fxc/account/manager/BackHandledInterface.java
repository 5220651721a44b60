package com.welrirel.fxc.account.manager;

/**
 * Passes the currently selected {@link BackHandledFragment} to its
 * container Activity.
 */
public interface BackHandledInterface
{
    /**
     * The container Activity implements this to receive the selected fragment.
     */
    public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
