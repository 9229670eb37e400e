package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's search result base: the error that the server's answer
 * carries.
 */
public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
