// Stand-in for the host framework's exception for bad API data, thrown by servants' parseData.
package com.calbedor.mainlib.common.net;

public class ApiException extends Exception {
}
