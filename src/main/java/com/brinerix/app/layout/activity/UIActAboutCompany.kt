/*
 * Builds a static company introduction screen in code: a white RelativeLayout holds a shared
 * action bar at the top and, below it, a refresh layout wrapping a nested scroll view. The scroll
 * content is a header image followed by three sections, each made of a heading row (icon plus
 * colored title) and a body row (hidden icon plus grey paragraph). The rule that places the
 * refresh layout below the action bar works only because the action bar gets its id first. Each
 * construction also records itself in the companion object.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewManager
import android.widget.ImageView
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

/**
 * The owner type is Any, so any owner can be passed in through AnkoContext; all text is hard-coded
 * and no data is fetched.
 */
class UIActAboutCompany: AnkoComponent<Any> {

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            this.backgroundColor = Color.WHITE

            //顶部导航栏
            val actionBar = UICommonViews.actionBar(this.context)
            // The BELOW rule added later refers to the action bar by this id; without a matching
            // sibling id the refresh layout would start at the top, under the action bar.
            actionBar.id = id_action_bar
            this.addView(actionBar,RelativeLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT))

            // Despite its name, this variable holds the XRefreshLayout; its RelativeLayout params
            // are set after the block.
            val relativeLayout = xRefreshLayout(ctx) {
                this.id = id_refreshlayout

                nestedScrollView {
                    this.id = id_scrollerview
                    this.overScrollMode = View.OVER_SCROLL_NEVER
                    verticalLayout {
                        imageView {
                            this.scaleType = ImageView.ScaleType.FIT_XY
                            // The header is set as a background, so it stretches to the view's
                            // bounds; with no src, its wrap_content height comes from the
                            // drawable's intrinsic height.
                            this.backgroundDrawable = this.resources.getDrawable(R.mipmap.ic_about_us_header)
                        }.lparams(width = MATCH_PARENT,height = WRAP_CONTENT)

                        verticalLayout {
                            //公司简介
                            linearLayout {
                                // Bottom gravity lines up the icon and the title along their lower
                                // edges when their heights differ.
                                this.gravity = Gravity.BOTTOM
                                imageView {
                                    this.backgroundDrawable = this.resources.getDrawable(R.mipmap.ic_company_profile)
                                }
                                textView("公司简介") {
                                    this.textSize = 15f
                                    this.textColor = this.resources.getColor(R.color.colorPrimary)

                                }.lparams(width = WRAP_CONTENT,height = WRAP_CONTENT){
                                    this.leftMargin = context.dip(5)
                                }
                            }
                            linearLayout {
                                imageView {
                                    this.backgroundDrawable = this.resources.getDrawable(R.mipmap.ic_company_profile)
                                    // INVISIBLE, unlike GONE, keeps the icon's width, so the
                                    // paragraph starts at the same horizontal offset as the
                                    // heading text above it.
                                    this.visibility = View.INVISIBLE
                                }
                                // The four leading tabs indent the paragraph's first line; 14 sp
                                // body text sits one step below the 15 sp headings.
                                textView("\t\t\t\t青禾示例农业集团，始创于2014年，是一家集科研、生产、销售、技术服务于一体的专业型农业科技公司。以农艺技术为核心、以信息化技术为手段，服务农业转型升级，着力打造绿色有机生态农产品实力品牌，绿色发展。") {
                                    this.textSize = 14f
                                    this.textColor = this.resources.getColor(R.color.grey_main)
                                }.lparams(width = WRAP_CONTENT,height = WRAP_CONTENT){
                                    this.topMargin = context.dip(2)
                                }
                            }

                            //发展历史
                            linearLayout {
                                this.gravity = Gravity.BOTTOM
                                imageView {
                                    this.backgroundDrawable = this.resources.getDrawable(R.mipmap.ic_history_of_company)
                                }
                                textView("发展史") {
                                    this.textSize = 15f
                                    this.textColor = this.resources.getColor(R.color.red)
                                }.lparams(width = WRAP_CONTENT,height = WRAP_CONTENT){
                                    this.leftMargin = context.dip(5)
                                }
                            }.lparams(width = WRAP_CONTENT,height = WRAP_CONTENT){
                                // The 16 dp top margin separates this section from the previous
                                // paragraph; the first heading has none because the container's
                                // own 16 dp top margin spaces it from the header.
                                this.topMargin = context.dip(16)
                            }

                            linearLayout {
                                imageView {
                                    this.backgroundDrawable = this.resources.getDrawable(R.mipmap.ic_history_of_company)
                                    this.visibility = View.INVISIBLE
                                }
                                textView("\t\t\t\t公司董事长王某某女士，毕业于云南农业大学，在清华MBA、北大PE、中国市长研修学院进一步进修深造过，作为中科院访问学者访问美国哈佛大学。自1985年参加工作以来，当过乡长，主抓过农业、科技、计划生育，曾在楚雄州农业科学研究所工作过，到目前为止倾心专注于农业行业32年。王某某女士同时担任东岭示例农庄董事长，东岭示例农庄成立于1996年11月,专注农业行业21年，王某某女士2005年荣获中国诚信企业家，曾受到国家领导的高度重视及会面。") {
                                    this.textSize = 14f
                                    this.textColor = this.resources.getColor(R.color.grey_main)
                                }.lparams(width = WRAP_CONTENT,height = WRAP_CONTENT){
                                    // Like the last section, this body row adds 5 dp on the left
                                    // to match the title's offset from its icon.
                                    this.topMargin = context.dip(2)
                                    this.leftMargin = context.dip(5)
                                }
                            }

                            //公司现状
                            linearLayout {
                                this.gravity = Gravity.BOTTOM
                                imageView {
                                    this.backgroundDrawable = this.resources.getDrawable(R.mipmap.ic_survey)
                                }
                                textView("目前概况") {
                                    this.textSize = 15f
                                    this.textColor = this.resources.getColor(R.color.colorAccent)
                                }.lparams(width = WRAP_CONTENT,height = WRAP_CONTENT){
                                    this.leftMargin = context.dip(5)
                                }
                            }.lparams(width = WRAP_CONTENT,height = WRAP_CONTENT){
                                this.topMargin = context.dip(16)
                            }

                            linearLayout {
                                imageView {
                                    this.backgroundDrawable = this.resources.getDrawable(R.mipmap.ic_survey)
                                    this.visibility = View.INVISIBLE
                                }
                                // An explicit newline followed by four more tabs starts an
                                // indented second paragraph inside the same TextView.
                                textView("\t\t\t\t公司目前拥有员工38人，其中研究生8人、本科12人。公司拥有新型实用专利8个，软件著作权6个，发明专利67个。公司致力于农业科技成果的转化和推广，在研发具有自主知识产权的同时，以云南省大理州宾川县为中心样板示范基地，积极引进和筛选来自世界各地的优质技术资源。公司与国内众多大专院校、科研机构及企业有着密切地交流及技术往来。\n" +
                                        "\t\t\t\t截止目前投入巨资构建“种植绿色有机农产品智能互联服务平台”，突出全国各县域区位优势和特色农业产业，将农业和商业融合，打造智慧农业生态圈新模式。平台建设应用大数据、云计算、人工智能、互联网、移动互联网、物联网、技物配套全要素、全流程设计而成，可服务土壤改良、土壤质量提升，作物病虫害绿色防控，作物营养健康管理等服务，塑造农产品品牌，提高农产品质量和产量及价格能力，促进绿色发展，打造世界一流“绿色食品牌”") {
                                    this.textSize = 14f
                                    this.textColor = this.resources.getColor(R.color.grey_main)
                                }.lparams(width = WRAP_CONTENT,height = WRAP_CONTENT){
                                    this.topMargin = context.dip(2)
                                    this.leftMargin = context.dip(5)

                                }
                            }

                        }.lparams(width = MATCH_PARENT, height = MATCH_PARENT){
                            // dip converts dp to pixels for the screen density; for example, 14 dp
                            // is 28 px at density 2.0 and 42 px at 3.0.
                            this.leftMargin = context.dip(14)
                            this.rightMargin = context.dip(14)
                            this.topMargin = context.dip(16)
                            this.bottomMargin = context.dip(10)
                            this.bottomMargin = context.dip(10)
                        }
                    }
                }.lparams(width = MATCH_PARENT,height = MATCH_PARENT)

            }
            relativeLayout.lparams(width = MATCH_PARENT,height = MATCH_PARENT){
                this.addRule(RelativeLayout.BELOW, id_action_bar)
            }

        }
    }

    // Builds the refresh layout with the given context and adds it to this parent
    private inline fun ViewManager.xRefreshLayout(context: Context, initView: (XRefreshLayout).() -> Unit): XRefreshLayout {
        // ankoView creates the view with the factory, applies initView and adds the view to the
        // receiver; theme 0 means no themed context is wrapped around the given context.
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = initView)
    }
    companion object {
        /**
         * Reading this before any instance exists throws IllegalStateException; every construction
         * overwrites it, so it points at the most recently built component.
         */
        var instance: UIActAboutCompany by Delegates.notNull()
    }

    init {
        // This block runs before the id fields below are initialized, because Kotlin runs
        // initializers in declaration order; createView reads those ids only when it is called,
        // after construction.
        instance = this
    }

    val id_action_bar = R.id.action_bar
    val id_refreshlayout = R.id.refreshLayout
    val id_scrollerview = R.id.scrollView

}
