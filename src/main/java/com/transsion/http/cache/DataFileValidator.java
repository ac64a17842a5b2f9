/*
 * Adapts a DataValidator into a DiskCache.FileValidator by binding one data value, so the cache
 * can check a file with only the file in hand.
 */
package com.transsion.http.cache;

import java.io.File;

public class DataFileValidator<DataType>
  implements DiskCache.FileValidator
{
  private final DataType data;
  private final DataValidator validator;

  public DataFileValidator(DataValidator validatorArg, DataType dataType)
  { data = dataType;
    validator = validatorArg; }


  public boolean validate(File file) {
    return validator.validate(data, file, 0L);
  }
}
