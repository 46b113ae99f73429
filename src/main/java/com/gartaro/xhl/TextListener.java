/*
 * Callback interface that receives plain text and progress updates, each given as a current part,
 * a total and a text.
 */
package com.gartaro.xhl;

public interface TextListener {
  void onText(String sText);

  void onStatus(int currentPart, int totalPart, String text);
}
