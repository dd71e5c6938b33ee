package com.mx.garvarel.common;

import java.util.function.Function;

/**
 * Maps the data of a successful Result; an error passes on with its code.
 */
public class ResultTransformUtils {

    private ResultTransformUtils() {
    }

    public static <T, R> Result<R> map(Result<T> result, Function<T, R> mapper) {
        if (!result.isSuccess()) {
            return Result.error(result.code);
        }
        return Result.success(mapper.apply(result.data), result.tag);
    }
}
