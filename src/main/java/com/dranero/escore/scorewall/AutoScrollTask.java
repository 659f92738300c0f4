/*
 * Background loop that moves the banner pair forward on the shared activity every ten seconds and
 * asks the UI thread to redraw through the activity's handler. It stops when scrolling is cleared
 * or when an interrupt arrives during its sleep.
 */
package com.dranero.escore.scorewall;

class AutoScrollTask
    implements Runnable
{

    AutoScrollTask(ShowWallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            // Rotation for four ads, starting from (0,1): (1,2), (2,3), (3,0), then back to (0,1).
            // nextIndex follows pageIndex and wraps to 0, while one or two ads pin the pair to
            // (0,0) or (0,1).
            while(activity.scrolling) 
            {
                if(activity.adInfos.size() == 1)
                {
                    activity.pageIndex = 0;
                    activity.nextIndex = 0;
                } else
                if(activity.adInfos.size() == 2)
                {
                    activity.pageIndex = 0;
                    activity.nextIndex = 1;
                } else
                if(activity.pageIndex == activity.adInfos.size() - 2)
                {
                    activity.pageIndex = activity.pageIndex + 1;
                    activity.nextIndex = 0;
                } else
                if(activity.nextIndex == 0 && activity.pageIndex == activity.adInfos.size() - 1)
                {
                    activity.pageIndex = 0;
                    activity.nextIndex = 1;
                } else
                {
                    activity.pageIndex = activity.pageIndex + 1;
                    activity.nextIndex = activity.pageIndex + 1;
                }
                // The indices are changed on this worker thread, and only the redraw request is
                // posted to the UI thread.
                activity.handler.post(new ScrollTickRunnable(this));
                // An interrupt during this sleep throws, which lands in the catch and ends the
                // loop.
                Thread.sleep(10000L);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    final ShowWallActivity activity;
}
