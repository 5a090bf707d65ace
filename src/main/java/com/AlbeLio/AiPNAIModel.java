/*
 * Holds one service record or price option in public fields, with a selection flag.
 */
package com.AlbeLio;

public class AiPNAIModel {

   public String  name ;
   public String activateDate ;
   public String price ;
   public String validDay;
   public String serviceName;
   public String expireDate;
   public String createTime;
   public String  remark;
   public String acType;
   public int id ;
   public String omeid;
   public String discount;
   public String descri  ;

   public boolean isChecked;

   /**
    * Used for a service record: id stays 0 and the price fields stay null.
    */
   public AiPNAIModel(String serviceName, String activateDate, String expireDate)
   {
      this.serviceName = serviceName;
      this.activateDate = activateDate;
      this.expireDate = expireDate;
   }

   /**
    * title is stored in name and time in validDay.
    */
   public AiPNAIModel(int id, String price, String title, String time)
   {
      this.id = id;
      this.price = price;
      this.validDay = time;
      this.name = title;
   }
}
