package com.evtevia.uap.service.validator.base.validator;

import com.evtevia.uap.service.validator.ValidateResult;

/**
 * <p>
 *  验证器接口
 * </p>
 */
public interface IValidator {

    /**
     * <p>
     * 校验类
     * </p>
     * @param dataStr 待校验的数据
     * @return 校验结果
     */
    ValidateResult validate(String dataStr);
}
