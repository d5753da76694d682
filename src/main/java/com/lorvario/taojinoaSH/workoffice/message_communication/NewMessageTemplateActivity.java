package com.lorvario.taojinoaSH.workoffice.message_communication;

/**
 * 新建短信模板（我的模板）：与修改模板同一界面，不传 TemplateBean
 */
public class NewMessageTemplateActivity extends EditMessageTemplateActivity {
}
