/*
 * Holds a language entry with an English name, a native name and a locale; its natural order comes
 * from languageEng.
 */
package com.almevex.minerbox_android.models;

public class Language implements Comparable<Language> {

  private String languageEng;
  private String language;
  private String locale;

  public Language() {
  }

  /**
   * Uses String.compareTo, so the order is case-sensitive by UTF-16 code unit: "Zulu" sorts before
   * "german". A null languageEng on either side throws NullPointerException.
   */
  @Override public int compareTo(Language o) {
    return getLanguageEng().compareTo(o.getLanguageEng());
  }

  public String getLanguage() {
    return language;
  }

  public String getLanguageEng() {
    return languageEng;
  }

  public String getLocale() {
    return locale;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public void setLanguageEng(String languageEng) {
    this.languageEng = languageEng;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }
}
