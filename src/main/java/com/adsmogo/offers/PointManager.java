/*
 * Keeps one integer score under key "Point" in the Mogo_Offers_Point preferences, defaulting to 0;
 * each change reads the score and then commits the new value.
 */
package com.adsmogo.offers;

import android.content.Context;
import android.content.SharedPreferences;

public class PointManager
{
    
    Context context;
    
    SharedPreferences share;
    
    public PointManager(Context context) {
        
        this.context = context;
        this.share = context.getSharedPreferences("Mogo_Offers_Point", Context.MODE_PRIVATE);
    }
    
    public int getScore() {
        
        return share.getInt("Point", 0);
    }
    
    private void setScore(int point) {
        
        SharedPreferences.Editor edit = share.edit();
        edit.putInt("Point", point);
        edit.commit();
    }
    
    public void plusScore(int score) {
        
        int oriScore = getScore();
        setScore(oriScore + score);
    }
    
    /**
     * Returns false and leaves the score unchanged when it is smaller than the amount, so it never
     * goes negative. For example, score 10 minus 15 fails, while 10 minus 10 leaves 0.
     */
    public boolean minusScore(int score) {
        
        boolean result = false;
        int oriScore = getScore();
        if (oriScore < score) {
            result = false;
        } else {
            setScore(oriScore - score);
            result = true;
        }
        return result;
    }
}
