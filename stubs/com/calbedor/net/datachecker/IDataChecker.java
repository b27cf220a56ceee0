// Stand-in for the host framework's network layer: vets a response body before it is parsed.
package com.calbedor.net.datachecker;

public interface IDataChecker {
    CheckerResult checkData(String data);
}
