// Stand-in for AMap search 2.x's SuggestionCity: a city the search suggests instead.
package com.amap.api.services.core;

public class SuggestionCity {
}
