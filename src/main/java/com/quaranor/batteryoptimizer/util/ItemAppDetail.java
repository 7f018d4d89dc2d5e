package com.quaranor.batteryoptimizer.util;

/**
 * One row of the app list: the app's name, package, icon as a Base64 PNG string, and whether
 * optimization closes it.
 */
public class ItemAppDetail
{
    private final String appName;
    private final String packageName;
    private final String appIcon;
    private boolean isSelected;

    public ItemAppDetail(String appName, String packageName, String appIcon, boolean isSelected)
    {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
        this.isSelected = isSelected;
    }

    public String getAppName()
    {
        return appName;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getAppIcon()
    {
        return appIcon;
    }

    public boolean getIsSelected()
    {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }
}
