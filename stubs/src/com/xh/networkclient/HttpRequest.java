// Stand-in for the maker's networkclient library: the HTTP methods its callers name.
package com.xh.networkclient;

public class HttpRequest {
    public enum RequestMethod {
        GET, POST, PUT, DELETE, PATCH
    }
}
