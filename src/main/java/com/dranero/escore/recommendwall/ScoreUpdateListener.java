/*
 * Listener passed to YjfSDK by RecommendSDK.showAdlist. A successful score update opens the
 * recommend wall with the SDK's stored context, and failures are ignored.
 */
package com.dranero.escore.recommendwall;

import com.dranero.escore.sdk.widget.UpdateScordNotifier;

class ScoreUpdateListener
  implements UpdateScordNotifier
{
	final  RecommendSDK sdk ;
  ScoreUpdateListener(RecommendSDK recommendSDK)
  {sdk=recommendSDK;}

  @Override
  public void updateScoreFailed(int mark, int errCode, String errMsg)
  {}

  @Override
  public void updateScoreSuccess(int mark, int totalScore, int addScore,
                                 String msg)
  {
    ShowWallRecommendActivity.launch(sdk.context, 1);
  }
}
