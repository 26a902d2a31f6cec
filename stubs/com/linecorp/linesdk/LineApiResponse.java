// LINE SDK stand-in: an API answer, successful when it has data
package com.linecorp.linesdk;

public class LineApiResponse<R> {
    private final R data;

    public LineApiResponse(R data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return data != null;
    }

    public R getResponseData() {
        return data;
    }
}
